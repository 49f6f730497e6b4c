/*
 * Flattens a Message into an Android Parcel and rebuilds it. An IdentityCollection maps each
 * instance to an integer id, so a repeated instance is written once and afterwards referenced by
 * that id. Each writeToParcel and each createFromParcel starts a fresh collection, which confines
 * ids to one parcel. read depends on consuming the values in exactly the sequence write emits.
 */
package com.brisatra.mtc.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<Message>
{

    private Message message$$0;
    public static final Creator<Message$$Parcelable> CREATOR = new Creator<Message$$Parcelable>() {


        @Override
        public Message$$Parcelable createFromParcel(Parcel parcel) {
            return new Message$$Parcelable(Message$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Message$$Parcelable[] newArray(int size) {
            return new Message$$Parcelable[size];
        }

    }
    ;

    public Message$$Parcelable(Message message) {
        message$$0 = message;
    }

    /**
     * Rebuilds a Message, or returns the one already registered under the identity read first.
     */
    public static Message read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before refers back to an already built (or still building) instance
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Message)identityMap.get(identity);
        } else {
            // The slot is reserved before any field is read, which marks the instance as under
            // construction while the three constructor values are read.
            int reservation = identityMap.reserve();
            int userId = parcel.readInt();
            String text = parcel.readString();
            String time = parcel.readString();
            // The constructor sets isSent false and is_location 0, but the reads below overwrite
            // both, so the decoded values win.
            Message message = new Message(userId, text, time);
            identityMap.put(reservation, message);
            message.lng = parcel.readDouble();
            message.is_location = parcel.readInt();
            message.user_name = parcel.readString();
            boolean sent;
            // Only 1 decodes as true, mirroring write's 1/0 encoding of isSent.
            if(parcel.readInt() == 1)
                sent = true;
            else
                sent = false;
            message.isSent = sent;
            message.id = parcel.readInt();
            message.user_photo = parcel.readString();
            message.lat = parcel.readDouble();
            identityMap.put(identity, message);
            return message;
        }
    }

    /**
     * Writes the id alone when getKey finds the message (it returns -1 otherwise). A new message
     * is written as a new id, then user_id, message, time, lng, is_location, user_name, the sent
     * flag, id, user_photo and lat, which is the order read expects. A new field must go at the
     * same position in both methods.
     */
    public static void write(Message message, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(message);
        if(identity != -1)
            parcel.writeInt(identity);
        else {
            parcel.writeInt(identityMap.put(message));
            parcel.writeInt(message.user_id);
            parcel.writeString(message.message);
            parcel.writeString(message.time);
            parcel.writeDouble(message.lng);
            parcel.writeInt(message.is_location);
            parcel.writeString(message.user_name);
            int sentFlag;
            if(message.isSent)
                sentFlag = 1;
            else
                sentFlag = 0;
            parcel.writeInt(sentFlag);
            parcel.writeInt(message.id);
            parcel.writeString(message.user_photo);
            parcel.writeDouble(message.lat);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Message getParcel() {
        return message$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(message$$0, parcel, flags, new IdentityCollection());
    }

}
