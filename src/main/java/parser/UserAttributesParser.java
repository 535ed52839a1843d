package parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import app.model.SignTag;
import app.model.UserAttributes;
import model.PersonalitySign;

/**
 * Reads the two text fields of a user's extend info (TUserExtendInfo): {@code attributes}, a JSON
 * object keyed by attribute (height, occupation, ...) whose values carry the dictionary entry's
 * name, and {@code tags}, the personality tags joined with commas.
 */
public final class UserAttributesParser {

    private static final Gson GSON = new Gson();

    private UserAttributesParser() {
    }

    /**
     * The attributes object, or null when the text is empty or not valid JSON.
     */
    public static UserAttributes parse(String attributes) {
        if (TextUtils.isEmpty(attributes)) {
            return null;
        }
        try {
            return GSON.fromJson(attributes, UserAttributes.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Same as {@link #parse(String)}.
     */
    public static UserAttributes parseAttributes(String attributes) {
        return parse(attributes);
    }

    /**
     * One tag per non-blank comma-separated name, in order; empty for empty text.
     */
    public static List<SignTag> parseTags(String tags) {
        List<SignTag> list = new ArrayList<>();
        for (String name : splitTags(tags)) {
            SignTag tag = new SignTag();
            tag.name = name;
            list.add(tag);
        }
        return list;
    }

    /**
     * The same tags as {@link #parseTags(String)}, as personality signs.
     */
    public static List<PersonalitySign> parseSigns(String tags) {
        List<PersonalitySign> list = new ArrayList<>();
        for (String name : splitTags(tags)) {
            PersonalitySign sign = new PersonalitySign();
            sign.sign = name;
            list.add(sign);
        }
        return list;
    }

    private static List<String> splitTags(String tags) {
        List<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            return names;
        }
        for (String part : tags.split(",")) {
            String name = part.trim();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }
}
