/*
 * Value object that holds a server environment name and a channel string; equality and hashing use
 * both fields.
 */
package com.quavivel.android.sdk.platform.api;

/**
 * JoliBox服务器从Host App获取的网络相关的环境配置
 */
public class JoliNetEnv {

  // Joli服务器环境配置信息
  private final String apiEnv;

  // 渠道
  private final String channel;

  public JoliNetEnv(String apiEnv, String channel) {
    this.apiEnv = apiEnv;
    this.channel = channel;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    JoliNetEnv that = (JoliNetEnv) o;

    // equals and hashCode call methods on both fields, so apiEnv and channel must be non-null.
    if (!apiEnv.equals(that.apiEnv)) {
      return false;
    }
    return channel.equals(that.channel);
  }

  public String getApiEnv() {
    return this.apiEnv;
  }

  public String getChannel() {
    return this.channel;
  }

  @Override
  public int hashCode() {
    int result = apiEnv.hashCode();
    // The hash is 31 × hash(apiEnv) + hash(channel); for example, field hashes of 2 and 3 give 65.
    result = 31 * result + channel.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "JoliNetEnv{" +
        "apiEnv='" + apiEnv + '\'' +
        ", channel='" + channel + '\'' +
        '}';
  }
}
