package session;

import app.context.TrackedEvent;
import app.webbridge.HttpClient;
import util.IdUtil;

/** One opened mini-game (or the shared session of plain web pages): its ids, page and services. */
public class ClientSession {
    public static ClientSession webSession;

    public final TrackedEvent trackedEvent;
    public final String appId;
    public final String sessionId;
    public final Container containerSession = new Container();
    public final BaseService service;
    public final Lifecycle lifecycle = new Lifecycle();
    public BaseService.Page page;

    public ClientSession(TrackedEvent trackedEvent, HttpClient.AppInfo appInfo) {
        this.trackedEvent = trackedEvent;
        this.appId = appInfo.getAppId();
        this.sessionId = trackedEvent.getSessionId();
        this.service = new BaseService(this);
    }

    /** The session that pages outside a mini-game share. */
    public static synchronized ClientSession get() {
        if (webSession == null) {
            webSession = new ClientSession(TrackedEvent.create("web"),
                    new HttpClient.AppInfo("web", "", "", "", false, "", false, false));
        }
        return webSession;
    }

    public String getAppId() {
        return appId;
    }

    /** The game id: the content host is <id>.content.platform.example. */
    public String getHost() {
        return appId;
    }

    public void release() {
        lifecycle.pause();
        service.getPage().storage.cancelScheduledSync();
    }

    public class Lifecycle {
        /** Saves the game's storage to the cloud when it syncs there. */
        public void pause() {
            service.getPage().storage.syncToCloud();
        }
    }

    /** Id and start time of the running container. */
    public static class Container {
        public final String id = IdUtil.createTimestampId();
        public final long startTime = System.currentTimeMillis();

        public String getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }
    }
}
