/*
 * Forwards the data payload of each incoming Firebase message to the application bus as a
 * NotificationEvent, for subscribers such as MainActivity.getNotificationData.
 */
package com.valvafen.orcatv.presentation.livetv.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

import java.util.Map;

public class FireBaseService extends FirebaseMessagingService
{

    private Map<String,String> messageData;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {


        super.onMessageReceived(remoteMessage);
        // Messages with an empty data map are not posted, so subscribers never get an event
        // without keys.
        if ( remoteMessage.getData().size() > 0 )
        {
            messageData = remoteMessage.getData();
            NotificationEvent notification = new NotificationEvent(messageData);
            OrcaTvApplication.bus.post(notification);

        }

    }



}
