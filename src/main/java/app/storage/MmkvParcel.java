/*
 * Carries an ashmem-backed MMKV store across a Parcel as its mmap id, a data descriptor, a meta
 * descriptor and a crypt key. writeToParcel writes them in the order id, data fd, meta fd, key,
 * and CREATOR reads them back in that same order, so the two sides must stay aligned. The
 * receiving side then calls toMmkv to reopen the store from the descriptors.
 */
package app.storage;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

public final class MmkvParcel implements Parcelable {
    public static final Creator<MmkvParcel> CREATOR = new Creator<MmkvParcel>() {
        @Override
        public MmkvParcel createFromParcel(Parcel parcel) {
            String mmapedId = parcel.readString();

            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);
            ParcelFileDescriptor metaParcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);
            String cryptKey = parcel.readString();

            // Both descriptors are needed, so if either is null the creator returns null instead
            // of a half-filled object.
            if (parcelFileDescriptor == null || metaParcelFileDescriptor == null) {
                return null;
            } else {
                // detachFd hands ownership of each raw descriptor to this object, so closing the
                // ParcelFileDescriptor wrappers will not close them.
                return new MmkvParcel(mmapedId, parcelFileDescriptor.detachFd(), metaParcelFileDescriptor.detachFd(), cryptKey);
            }
        }

        @Override
        public MmkvParcel[] newArray(int size) {
            return new MmkvParcel[size];
        }
    };

    public final String mmapId;
    /**
     * -1 means no descriptor has been set.
     */
    public int ashmemFd = -1;
    public int ashmemMetaFd = -1;
    public String cryptKey = null;

    @Override
    public int describeContents() {
        // Marks the parcel as carrying file descriptors.
        return Parcelable.CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flag) {
        try {
            parcel.writeString(mmapId);
            // fromFd duplicates the descriptor, so the parcel gets its own copy. An IOException
            // from it is rethrown as IllegalStateException.
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.fromFd(ashmemFd);
            ParcelFileDescriptor metaParcelFileDescriptor = ParcelFileDescriptor.fromFd(ashmemMetaFd);
            parcelFileDescriptor.writeToParcel(parcel, flag | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            metaParcelFileDescriptor.writeToParcel(parcel, flag | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

            parcel.writeString(cryptKey);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public MMKV toMmkv() {
        // Both descriptors must be non-negative, since -1 means unset. Otherwise there is nothing
        // to map and null is returned.
        if (ashmemFd >= 0 && ashmemMetaFd >= 0) {
            return MMKV.mmkvWithAshmemFD(mmapId, ashmemFd, ashmemMetaFd, cryptKey);
        } else {
            return null;
        }
    }

    public MmkvParcel(String id, int fd, int metaFd, String cryptKey) {
        this.mmapId = id;
        this.ashmemFd = fd;
        this.ashmemMetaFd = metaFd;
        this.cryptKey = cryptKey;
    }

    public MmkvParcel(MMKV mmkv) {
        mmapId = mmkv.mmapID();
        ashmemFd = mmkv.ashmemFD();
        ashmemMetaFd = mmkv.ashmemMetaFD();
        cryptKey = mmkv.cryptKey();
    }
}
