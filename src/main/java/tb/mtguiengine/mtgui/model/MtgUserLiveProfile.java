/*
 * Gson maps this tree to and from the engine's live JSON by field name. The top level holds a
 * counter and type codes, a director with a flat list of sources, and one layout list per profile.
 * A director entry names a source by data type, source id and uid. A profile layout entry places
 * one window, with content, uid, position slot, render mode, x, y, width, height and z. Only
 * Layouts and its window list have getters, so those are what callers read back and edit; the
 * director side is only built.
 */
package tb.mtguiengine.mtgui.model;

import java.util.List;

/**
 * Live broadcast profile as the engine's JSON carries it (parsed and written with Gson): the
 * director's layout and one layout list per CDN profile.
 */
public class MtgUserLiveProfile {
    private int autoCount;
    private int liveType;
    private int syncType;
    /**
     * It has no getter, so once set it is only written back out to JSON.
     */
    private Director director;
    /**
     * It is null when the parsed JSON had no layouts key, because Gson leaves absent fields at
     * their default value.
     */
    private List<Layouts> layouts;

    public int getAutoCount() {
        return autoCount;
    }

    public void setAutoCount(int autoCount) {
        this.autoCount = autoCount;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setDirector(Director director) {
        this.director = director;
    }

    public List<Layouts> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<Layouts> layouts) {
        this.layouts = layouts;
    }

    /**
     * Non-static inner class, so it is built from a profile instance, for example profile.new
     * Director().
     */
    public class Director {
        private List<LayoutDirector> layout;

        public void setLayout(List<LayoutDirector> layout) {
            this.layout = layout;
        }

        /**
         * One source in the director's list, identified together by dataType, sourceId and uid.
         */
        public class LayoutDirector {
            private int dataType;
            private String sourceId;
            private int uid;

            public void setDataType(int dataType) {
                this.dataType = dataType;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }

    /**
     * One profile's window list: profileId names the profile, layoutMode holds its mode code, and
     * layout holds the windows, which can be read back through getLayout.
     */
    public class Layouts {
        private List<LayoutProfile> layout;
        private String profileId;
        private int layoutMode;

        public List<LayoutProfile> getLayout() {
            return layout;
        }

        public void setLayout(List<LayoutProfile> layout) {
            this.layout = layout;
        }

        public void setProfileId(String profileId) {
            this.profileId = profileId;
        }

        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        /**
         * One window. The setters store values as given, with no check on ranges or on how the
         * fractions relate to each other.
         */
        public class LayoutProfile {
            private int content;
            private int uid;
            private int pos;
            private int renderMode;
            private double x;
            private double y;
            private int z;
            private double width;
            private double height;
            private String sourceId;

            public void setContent(int content) {
                this.content = content;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setPos(int pos) {
                this.pos = pos;
            }

            public void setRenderMode(int renderMode) {
                this.renderMode = renderMode;
            }

            public void setX(double x) {
                this.x = x;
            }

            public void setY(double y) {
                this.y = y;
            }

            public void setZ(int z) {
                this.z = z;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }
        }
    }
}
