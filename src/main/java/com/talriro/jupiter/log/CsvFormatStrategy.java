/*
 * Built once through Builder with a tag, it supplies that tag and formats each line for
 * AndroidLogAdapter.
 */
package com.talriro.jupiter.log;

/**
 * How a log line is written: "tag-subtag,message" under the strategy's tag.
 */
public class CsvFormatStrategy {
    private final String tag;

    private CsvFormatStrategy(Builder builder) {
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String format(String subTag, String message) {
        // With tag "Logger", subTag "Net" and message "up" this gives "Logger-Net,up"; a null
        // subTag gives "Logger,up".
        return (subTag == null ? tag : tag + "-" + subTag) + "," + message;
    }

    String getTag() {
        return tag;
    }

    public static class Builder {
        /**
         * Used when tag() is never called.
         */
        private String tag = "Logger";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
