/*
 * Stand-in for Yandex Metrica's configuration and its builder.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    public final String apiKey;
    public final boolean logs, crashReporting, appOpenTracking, statisticsSending;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        logs = builder.logs;
        crashReporting = builder.crashReporting;
        appOpenTracking = builder.appOpenTracking;
        statisticsSending = builder.statisticsSending;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        /**
         * All start false, though the real builder enables crash reporting and statistics sending
         * unless they are turned off.
         */
        private boolean logs, crashReporting, appOpenTracking, statisticsSending;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withAppOpenTrackingEnabled(boolean enabled) {
            appOpenTracking = enabled;
            return this;
        }

        public Builder withStatisticsSending(boolean enabled) {
            statisticsSending = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
