/*
 * Resolves which environment and channel the app talks to, taking both from AppInstance on each
 * getCurrent call and keeping them in the static current field. When the host reports a null for
 * either value, the last complete pair is reused, or DEFAULT if none was seen yet. isStaging
 * compares the resolved env with "staging", and HttpClient.buildUrl uses it to decide whether to
 * rewrite the request URL.
 */
package app.http;

import host.AppInstance;

public class ApiEnv {
    public static final ApiEnv DEFAULT = new ApiEnv("online", "prod");
    /**
     * Overwritten by every getCurrent call that sees both host values non-null; otherwise it keeps
     * the last complete pair, starting from DEFAULT.
     */
    public static ApiEnv current = ApiEnv.DEFAULT;
    public final String env;
    public final String channel;

    public ApiEnv(String env, String channel) {
        this.env = env;
        this.channel = channel;
    }

    public static boolean isStaging() {
        ApiEnv apiEnv = ApiEnv.getCurrent();
        return apiEnv.getEnv().equals("staging");
    }

    public static ApiEnv getCurrent() {
        String env = AppInstance.getInstance().getEnv();
        String channel = AppInstance.getInstance().getChannel();
        if (env != null && channel != null) {
            current = new ApiEnv(env, channel);
        }
        return current;
    }

    public String getEnv() {
        return env;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiEnv apiEnv = (ApiEnv) o;

        if (!env.equals(apiEnv.env)) return false;
        return channel.equals(apiEnv.channel);
    }

    public int hashCode() {
        int result = env.hashCode();
        result = 31 * result + channel.hashCode();
        return result;
    }

    public String toString() {
        return "JoliApiEnv{" +
                "env='" + env + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
