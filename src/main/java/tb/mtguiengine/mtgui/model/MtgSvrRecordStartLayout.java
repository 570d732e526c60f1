/*
 * Only setters exist here, so the object is built in code and handed to Gson to produce the start
 * layout. Profile and Video are non-static inner classes, so each one is created from an instance
 * of its outer class, for example layout.new Profile().
 */
package tb.mtguiengine.mtgui.model;

/**
 * Server record start layout, serialised with Gson: {"profile":{"video":{"width","height"},"format"}}.
 */
public class MtgSvrRecordStartLayout {
    private Profile profile;

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public class Profile {
        /**
         * If left unset, the field stays null and Gson leaves it out of the output.
         */
        private Video video;
        private String format;

        public void setVideo(Video video) {
            this.video = video;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }

    public class Video {
        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
