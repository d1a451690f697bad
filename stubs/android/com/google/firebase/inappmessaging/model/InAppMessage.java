/*
 * Stand-in for Firebase In-App Messaging's InAppMessage: its type, campaign and custom data pairs.
 */
package com.google.firebase.inappmessaging.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppMessage {
    private final MessageType messageType;
    private final CampaignMetadata campaignMetadata;
    private final Map<String, String> data;

    public InAppMessage(MessageType messageType, CampaignMetadata campaignMetadata, Map<String, String> data) {
        this.messageType = messageType;
        this.campaignMetadata = campaignMetadata;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public CampaignMetadata getCampaignMetadata() {
        return campaignMetadata;
    }

    public Map<String, String> getData() {
        return data;
    }
}
