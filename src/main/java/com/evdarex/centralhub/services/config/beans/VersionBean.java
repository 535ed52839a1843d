package com.evdarex.centralhub.services.config.beans;

import androidx.annotation.Keep;

/**
 * The version part of the server config: the latest release per platform.
 */
@Keep
public class VersionBean {

  private AndroidBean android;

  private IOSBean ios;

  public AndroidBean getAndroid() {
    return android;
  }

  public void setAndroid(AndroidBean android) {
    this.android = android;
  }

  public IOSBean getIos() {
    return ios;
  }

  public void setIos(IOSBean ios) {
    this.ios = ios;
  }
}
