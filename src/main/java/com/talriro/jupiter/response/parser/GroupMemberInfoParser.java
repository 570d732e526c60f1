/*
 * Gson deserializer that first rewrites a customFields string inside the member JSON into a real
 * JSON tree of the class given at construction, then reads the whole object as GroupMemberInfo
 * with a fresh Gson. CustomFields.unwrap does the rewrite in place, and GroupMemberSyncVOParser
 * uses it too.
 */
package com.talriro.jupiter.response.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.talriro.jupiter.response.GroupMemberInfo;

import java.lang.reflect.Type;

/**
 * Reads a GroupMemberInfo whose customFields may come as JSON text: the text becomes the field's
 * type (given to the constructor) before the rest is read by field.
 */
public class GroupMemberInfoParser implements JsonDeserializer<GroupMemberInfo> {
    /**
     * Target type used to decode the customFields text; fixed when the parser is built.
     */
    private final Class<?> customFieldsClass;

    public GroupMemberInfoParser(Class<?> customFieldsClass) {
        this.customFieldsClass = customFieldsClass;
    }

    @Override
    public GroupMemberInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson does the read instead of the context; it has no adapters registered, so this
        // deserializer is not applied again to the same object.
        return new Gson().fromJson(CustomFields.unwrap(json, customFieldsClass), GroupMemberInfo.class);
    }

    static final class CustomFields {
        static JsonElement unwrap(JsonElement json, Class<?> customFieldsClass) {
            if (json.isJsonObject()) {
                JsonElement fields = json.getAsJsonObject().get("customFields");
                // Only a string value is rewritten; an object, an array or a missing customFields
                // is left as it is.
                if (fields != null && fields.isJsonPrimitive()) {
                    String text = fields.getAsString();
                    // An empty string becomes a JSON null. Other text is parsed, read as
                    // customFieldsClass and written back as a tree, so fields that class does not
                    // declare are dropped. Text that is not JSON throws.
                    json.getAsJsonObject().add("customFields", text.isEmpty() ? null
                            : new Gson().toJsonTree(new Gson().fromJson(JsonParser.parseString(text), customFieldsClass)));
                }
            }
            return json;
        }
    }
}
