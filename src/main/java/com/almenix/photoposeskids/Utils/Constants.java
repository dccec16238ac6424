/*
 * Shared string keys for fragment tags, extras and event keys, plus a helper that posts a
 * MessageEvent on the default EventBus so any subscriber can react to a status change.
 */
package com.almenix.photoposeskids.Utils;

import org.greenrobot.eventbus.EventBus;

public class Constants {

    // Fragments Tags
    public static String Constants = "Constants";

    public static String AboutUs = "AboutUs";
    public static String CATEGORYLIST = "CategoryList";
    public static String SearchTattos = "SearchTattoos";
    public static String FragmentCategoryItemsList = "CategoryItemsList";
    public static String FragmentFavList = "FagmentFavList";

    public static String Category="category";
    public static String TattosLink = "tattooLink";
    public static String ImageUrl = "imageUrl";
    public static String Downloads = "downloads";
    public static String ArtistName = "artistName";
    public static String Name = "name";
    public static String Position = "Position";
    public static String Key = "Key";
    public static String catList = "catList";
    public static String catPosition = "catPosition";
     public static String LoadMsg = "LoadMsg";
    /**
     * NetworkCheckingService uses this as the action of its local broadcasts, so receivers must
     * register for this same string.
     */
    public static String ServiceBroadcast = "ServiceBroadcast";
     public static String FavTattooDeleted = "FavTattooDeleted";



    /**
     * Fills a new MessageEvent with the three arguments and posts it; subscribers tell events
     * apart by the key.
     */
    public static void sendEvent(String key,boolean statusChanged,String message)
    {
        MessageEvent event = new MessageEvent();
        event.setKey(key);
        event.setStatusChanged(statusChanged);
        event.setMessage(message);
        EventBus.getDefault().post(event);

    }

}
