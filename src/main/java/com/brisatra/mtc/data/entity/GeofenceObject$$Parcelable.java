/*
 * Moves a GeofenceObject through an Android Parcel: write flattens it and read rebuilds it, and
 * both key each object by an integer id held in an IdentityCollection. writeToParcel and
 * CREATOR.createFromParcel each start a fresh collection, so ids only have meaning inside one
 * parcel. read must consume values in exactly the order write produces them.
 */
package com.brisatra.mtc.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GeofenceObject$$Parcelable
    implements Parcelable, ParcelWrapper<GeofenceObject>
{

    /**
     * The wrapped instance passed to the constructor and returned unchanged by getParcel.
     */
    private GeofenceObject geofenceObject$$0;
    public static final Creator<GeofenceObject$$Parcelable> CREATOR = new Creator<GeofenceObject$$Parcelable>() {


        @Override
        public GeofenceObject$$Parcelable createFromParcel(Parcel parcel) {
            return new GeofenceObject$$Parcelable(GeofenceObject$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GeofenceObject$$Parcelable[] newArray(int size) {
            return new GeofenceObject$$Parcelable[size];
        }

    }
    ;

    public GeofenceObject$$Parcelable(GeofenceObject geofenceObject) {
        geofenceObject$$0 = geofenceObject;
    }

    /**
     * Reads the identity first; for an unseen identity it builds a new object and records it under
     * a reserved slot while its fields are read.
     */
    public static GeofenceObject read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before refers back to an already built (or still building) instance
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (GeofenceObject)identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            GeofenceObject geofenceObject = new GeofenceObject();
            identityMap.put(reservation, geofenceObject);
            // Fields are read in the order write emits them: requestId, the organization flag,
            // then geofenceTransition. Reordering either side shifts every later value.
            geofenceObject.requestId = parcel.readString();
            boolean organization;
            // Any int other than 1 decodes as false, matching write's 1/0 encoding.
            if(parcel.readInt() == 1)
                organization = true;
            else
                organization = false;
            geofenceObject.isOrganization = organization;
            geofenceObject.geofenceTransition = parcel.readInt();
            // Registering under the parcel's identity lets later references carrying the same id
            // return this instance instead of rebuilding it.
            identityMap.put(identity, geofenceObject);
            return geofenceObject;
        }
    }

    public static void write(GeofenceObject geofenceObject, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for an object not yet in the map, and a known object is written as its
        // id alone. A new object with requestId "r", isOrganization true and transition 2 is
        // written as: new id, "r", 1, 2.
        int identity = identityMap.getKey(geofenceObject);
        if(identity != -1)
            parcel.writeInt(identity);
        else {
            parcel.writeInt(identityMap.put(geofenceObject));
            parcel.writeString(geofenceObject.requestId);
            int organizationFlag;
            if(geofenceObject.isOrganization)
                organizationFlag = 1;
            else
                organizationFlag = 0;
            parcel.writeInt(organizationFlag);
            parcel.writeInt(geofenceObject.geofenceTransition);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GeofenceObject getParcel() {
        return geofenceObject$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(geofenceObject$$0, parcel, flags, new IdentityCollection());
    }

}
