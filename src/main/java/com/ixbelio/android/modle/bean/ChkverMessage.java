/*
 * Holds a version-check reply: new version string, download URL, an int forceUpdate flag and
 * release notes. Unlike most classes here, it does not implement Serializable.
 */
package com.ixbelio.android.modle.bean;

public class ChkverMessage {
  private String newVer="";
  private String downloadUrl="";
  /**
   * Starts at 0; this class does not define what other values mean.
   */
  private int forceUpdate=0;
  private String releaseNotes="";
  public String getNewVer() {
    return newVer;
  }
  public String getDownloadUrl() {
    return downloadUrl;
  }
  public int getForceUpdate() {
    return forceUpdate;
  }
  public String getReleaseNotes() {
    return releaseNotes;
  }
  public void setNewVer(String newVer) {
    this.newVer = newVer;
  }
  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }
  public void setForceUpdate(int forceUpdate) {
    this.forceUpdate = forceUpdate;
  }
  public void setReleaseNotes(String releaseNotes) {
    this.releaseNotes = releaseNotes;
  }
}
