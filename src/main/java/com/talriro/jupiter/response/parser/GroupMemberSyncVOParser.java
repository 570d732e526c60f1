/*
 * Gson deserializer for GroupMemberSyncVO that applies the same customFields rewrite as
 * GroupMemberInfoParser, then reads the changed tree with a plain Gson.
 */
package com.talriro.jupiter.response.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talriro.jupiter.client.GroupMemberSyncVO;

import java.lang.reflect.Type;

/**
 * Reads a GroupMemberSyncVO whose customFields may come as JSON text, like GroupMemberInfoParser.
 */
public class GroupMemberSyncVOParser implements JsonDeserializer<GroupMemberSyncVO> {
    private final Class<?> customFieldsClass;

    public GroupMemberSyncVOParser(Class<?> customFieldsClass) {
        this.customFieldsClass = customFieldsClass;
    }

    @Override
    public GroupMemberSyncVO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // unwrap is package-private, so this works only from the same package; the fresh Gson
        // keeps this deserializer from being applied recursively.
        return new Gson().fromJson(GroupMemberInfoParser.CustomFields.unwrap(json, customFieldsClass), GroupMemberSyncVO.class);
    }
}
