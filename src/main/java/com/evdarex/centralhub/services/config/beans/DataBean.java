/*
 * Carries a flat set of configuration values, mostly strings plus a few numbers, a word array and
 * a nested VersionBean, with a plain getter and setter for each field. No method checks or
 * converts anything: each setter stores its argument as given and each getter returns it as
 * stored, so null, empty or out-of-range values pass straight through. A new instance has null in
 * every object field, 0 in conversationETh and 0.0 in intimacyLimit.
 */
package com.evdarex.centralhub.services.config.beans;

import androidx.annotation.Keep;

@Keep
public class DataBean {

  private String anchorApply;

  private String apiServer;

  private String civilizedConvention;

  /**
   * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
   */
  private int conversationETh;

  private String dyResource;

  private String familyIntroUrl;

  private String faq;

  /**
   * Boxed Boolean rather than boolean, so it stays null until set, and unboxing a null value
   * throws NullPointerException.
   */
  private Boolean forceAvatar;

  private String guidePage;

  private String helpUrl;

  private String imQuickWords;

  /**
   * Primitive double, so an unset value reads as 0.0, the same as an explicit zero.
   */
  private double intimacyLimit;

  private String levelExplain;

  private String privacyPolicy;

  /**
   * Stored by reference: setQuickWords keeps the caller's array and getQuickWords returns that
   * same array, so changing its elements afterwards changes what this bean holds.
   */
  private String[] quickWords;

  private String sensitiveWords;

  private String shareIcon;

  private String shareUrl;

  private String smallWorldNorm;

  private String updateHost;

  private String updateUrl;

  private String userAgreement;

  private String userCloseAgreement;

  /**
   * Stays null until setVersion is called, so code reading through getVersion must handle null.
   */
  private VersionBean version;

  private String vipAgreement;

  private String wechatNumber;

  private String wechatTips;

  public String getAnchorApply() {
    return anchorApply;
  }

  public String getApiServer() {
    return apiServer;
  }

  public String getCivilizedConvention() {
    return civilizedConvention;
  }

  public int getConversationETh() {
    return conversationETh;
  }

  public String getDyResource() {
    return dyResource;
  }

  public String getFamilyIntroUrl() {
    return familyIntroUrl;
  }

  public String getFaq() {
    return faq;
  }

  public Boolean getForceAvatar() {
    return forceAvatar;
  }

  public String getGuidePage() {
    return guidePage;
  }

  public String getHelpUrl() {
    return helpUrl;
  }

  public String getImQuickWords() {
    return imQuickWords;
  }

  public double getIntimacyLimit() {
    return intimacyLimit;
  }

  public String getLevelExplain() {
    return levelExplain;
  }

  public String getPrivacyPolicy() {
    return privacyPolicy;
  }

  public String[] getQuickWords() {
    return quickWords;
  }

  public String getSensitiveWords() {
    return sensitiveWords;
  }

  public String getShareIcon() {
    return shareIcon;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public String getSmallWorldNorm() {
    return smallWorldNorm;
  }

  public String getUpdateHost() {
    return updateHost;
  }

  public String getUpdateUrl() {
    return updateUrl;
  }

  public String getUserAgreement() {
    return userAgreement;
  }

  public String getUserCloseAgreement() {
    return userCloseAgreement;
  }

  public VersionBean getVersion() {
    return version;
  }

  public String getVipAgreement() {
    return vipAgreement;
  }

  public String getWechatNumber() {
    return wechatNumber;
  }

  public String getWechatTips() {
    return wechatTips;
  }

  public void setAnchorApply(String anchorApply) {
    this.anchorApply = anchorApply;
  }

  public void setApiServer(String apiServer) {
    this.apiServer = apiServer;
  }

  public void setCivilizedConvention(String civilizedConvention) {
    this.civilizedConvention = civilizedConvention;
  }

  public void setConversationETh(int conversationETh) {
    this.conversationETh = conversationETh;
  }

  public void setDyResource(String dyResource) {
    this.dyResource = dyResource;
  }

  public void setFamilyIntroUrl(String familyIntroUrl) {
    this.familyIntroUrl = familyIntroUrl;
  }

  public void setFaq(String faq) {
    this.faq = faq;
  }

  public void setForceAvatar(Boolean forceAvatar) {
    this.forceAvatar = forceAvatar;
  }

  public void setGuidePage(String guidePage) {
    this.guidePage = guidePage;
  }

  public void setHelpUrl(String helpUrl) {
    this.helpUrl = helpUrl;
  }

  public void setImQuickWords(String imQuickWords) {
    this.imQuickWords = imQuickWords;
  }

  public void setIntimacyLimit(double intimacyLimit) {
    this.intimacyLimit = intimacyLimit;
  }

  public void setLevelExplain(String levelExplain) {
    this.levelExplain = levelExplain;
  }

  public void setPrivacyPolicy(String privacyPolicy) {
    this.privacyPolicy = privacyPolicy;
  }

  public void setQuickWords(String[] quickWords) {
    this.quickWords = quickWords;
  }

  public void setSensitiveWords(String sensitiveWords) {
    this.sensitiveWords = sensitiveWords;
  }

  public void setShareIcon(String shareIcon) {
    this.shareIcon = shareIcon;
  }

  public void setShareUrl(String shareUrl) {
    this.shareUrl = shareUrl;
  }

  public void setSmallWorldNorm(String smallWorldNorm) {
    this.smallWorldNorm = smallWorldNorm;
  }

  public void setUpdateHost(String updateHost) {
    this.updateHost = updateHost;
  }

  public void setUpdateUrl(String updateUrl) {
    this.updateUrl = updateUrl;
  }

  public void setUserAgreement(String userAgreement) {
    this.userAgreement = userAgreement;
  }

  public void setUserCloseAgreement(String userCloseAgreement) {
    this.userCloseAgreement = userCloseAgreement;
  }

  public void setVersion(VersionBean version) {
    this.version = version;
  }

  public void setVipAgreement(String vipAgreement) {
    this.vipAgreement = vipAgreement;
  }

  public void setWechatNumber(String wechatNumber) {
    this.wechatNumber = wechatNumber;
  }

  public void setWechatTips(String wechatTips) {
    this.wechatTips = wechatTips;
  }
}
