/*
 * Mutable holder for a version-update response: version string, package download URL,
 * update-gradle text, update content and distribution channel. Each field has a plain getter and
 * setter that store or return the value exactly as given, with no validation or defaults beyond
 * null.
 */
package tb.network.response;

public class VersionInfo {
    // 版本号
    private String version;
    // 数据包下载URL
    private String downUrl;
    /**
     * Stored and returned unchanged; no code here reads or interprets its value.
     */
    private String updateGradle;
    // 更新内容
    private String updateContent;
    // 渠道
    private String distribution;

    public String getVersion() {
        return version;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getUpdateGradle() {
        return updateGradle;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setUpdateGradle(String updateGradle) {
        this.updateGradle = updateGradle;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
