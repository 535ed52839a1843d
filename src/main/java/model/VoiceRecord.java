package model;

import bean.VoiceBean;

/**
 * The clip the voice recording screen produces (name, path, length in ms). It is a bean.VoiceBean,
 * so the Parcel layout (and the inherited CREATOR) is the one the moment editor reads the
 * "return_data" extra with; the size falls back to the file length because the recorder sets none.
 */
public class VoiceRecord extends VoiceBean {
}
