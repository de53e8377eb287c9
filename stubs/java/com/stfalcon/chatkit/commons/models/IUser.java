// Stand-in for the ChatKit library (not served by any registry): a chat author.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
