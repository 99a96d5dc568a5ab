/*
 * Identifies a session by name and folder and derives its four content files as the folder plus
 * the name with .tiff, .enf, .xml or .mid. Renaming moves the existing files before the name
 * changes, so the derived paths match the files on disk. It is passed between activities as a
 * Parcelable, written field by field and rebuilt by SessionIdCreator.
 */
package com.pribetec.notereader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A recognition session: its name and the folder that holds its TIFF, ENF, MusicXML and MIDI
 * files, each named after the session.
 */
public class SessionId implements Parcelable {

    public static final Parcelable.Creator<SessionId> CREATOR = new SessionIdCreator();

    private String name;
    private final File folder;
    private final String contentType;

    SessionId(int id, File folder) {
        // A numbered session is named Session plus the id, such as Session3, with TIFF content.
        this("Session" + id, folder, "image/tiff");
    }

    SessionId(String name, File folder, String contentType) {
        this.name = name;
        this.folder = folder;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public File getFolder() {
        return folder;
    }

    public String getContentType() {
        return contentType;
    }

    public File getTiffFile() {
        return contentFile(name, ".tiff");
    }

    public File getEnfFile() {
        return contentFile(name, ".enf");
    }

    public File getMusicXmlFile() {
        return contentFile(name, ".xml");
    }

    public File getMidiFile() {
        return contentFile(name, ".mid");
    }

    private File contentFile(String baseName, String extension) {
        return new File(folder, baseName + extension);
    }

    /**
     * Renames each content file that exists; false when one of them can't be renamed.
     */
    boolean rename(String newName) {
        // The first failure stops the loop at once; files already moved keep the new name, and
        // name stays unchanged.
        for (String extension : new String[] {".tiff", ".enf", ".xml", ".mid"}) {
            File file = contentFile(name, extension);
            // Missing files are skipped, so a session without, say, a MIDI file can still be
            // renamed.
            if (file.exists() && !file.renameTo(contentFile(newName, extension))) {
                return false;
            }
        }
        // name changes only after every existing file has moved.
        name = newName;
        return true;
    }

    void deleteContent() {
        // Deletes the files only, not the folder; each delete's result is ignored, so a missing
        // file causes no error.
        getTiffFile().delete();
        getEnfFile().delete();
        getMusicXmlFile().delete();
        getMidiFile().delete();
    }

    @Override
    public boolean equals(Object other) {
        // Two sessions are equal only when both name and folder match.
        return other instanceof SessionId && name.equals(((SessionId) other).name)
                && folder.equals(((SessionId) other).folder);
    }

    @Override
    public int hashCode() {
        // Hashing the name alone agrees with equals, since equal sessions always share a name.
        return name.hashCode();
    }

    // The session manager's list shows this.
    @Override
    public String toString() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    // Same order as SessionIdCreator reads.
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        // The folder travels as its absolute path string.
        parcel.writeString(folder.getAbsolutePath());
        parcel.writeString(contentType);
    }
}
