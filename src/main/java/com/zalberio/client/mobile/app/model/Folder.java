/*
 * Builds and walks a tree of folders that hold tracks. addTrackByPath descends a slash-separated
 * path, finds or creates each child by name, and files the track in the last folder it reaches.
 * getAllSubfolders and getAllTracks gather descendants through subfolders, and getNeighborFolder
 * finds the next or previous sibling, climbing to ancestors when there is none.
 */
package com.zalberio.client.mobile.app.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * Wrapper class to group folders and tracks.
 */
public class Folder {

    // name:String
    public String name = null;

    // path:String
    public String path = null;

    // parent:Folder
    public Folder parent = null;

    // isRoot:boolean
    public boolean isRoot = false;

    // children:HashMap<String, Folder>
    public HashMap childrenByName = new HashMap();

    // subfolders:Vector<Folder>
    public Vector subfolders = new Vector();

    // tracks:Vector<MediaItem>
    public Vector tracks = new Vector();

    /**
     * Method to return neighbor folder via direction
     */
    public Folder getNeighborFolder(boolean next) {
        // A root folder is returned unchanged.
        Folder result = this;

        if (!isRoot) {
            // With siblings, this folder is found in the parent's list and the search steps one
            // way from it; with no sibling, the parent's neighbor is used. Any non-root folder
            // must have its parent set.
            if (parent.subfolders.size() > 1) {
                Vector subfolders = parent.subfolders;
                result = (Folder) subfolders.elementAt(0);

                for (int i = 0; i < subfolders.size(); i++) {
                    if (subfolders.elementAt(i) == this) {
                        if (next) {
                            i++;
                        } else {
                            i--;
                        }

                        // For siblings [A, B, C], stepping next from B gives C. Stepping past
                        // either end, as next from C, climbs to the parent's neighbor.
                        if (i <= subfolders.size() - 1 && i >= 0) {
                            result = (Folder) subfolders.elementAt(i);
                        } else {
                            result = result.parent.getNeighborFolder(next);
                        }

                        break;
                    }
                }
            } else {
                result = parent.getNeighborFolder(next);
            }
        }

        return result;
    }

    /**
     * Method to recursively retrieve all subfolders
     *
     * @return all subfolders
     */
    public Vector getAllSubfolders() {
        // Descendants are collected first and the direct subfolders are added last, so a child X
        // holding Y gives [Y, X].
        Vector allSubfolders = new Vector();

        for (int i = 0; i < subfolders.size(); i++) {
            Folder subfolder = (Folder) subfolders.elementAt(i);
            Vector subsubfolders = subfolder.getAllSubfolders();
            allSubfolders.addAll(subsubfolders);
        }

        allSubfolders.addAll(subfolders);

        return allSubfolders;
    }

    public void addTrackByPath(String path, MediaItem track) {
        Folder folder = this;
        // path is a folder path ending in '/'. For "/a/b/", the calls step through children a and
        // then b, and the track lands in b once only "b/" is left.
        int index = path.indexOf('/');
        if (path.length() > index + 1) {
            String subpath = path.substring(index + 1);
            String name = subpath.substring(0, subpath.indexOf('/'));

            if (folder.childrenByName.containsKey(name)) {
                folder = (Folder) folder.childrenByName.get(name);
            } else {
                // A new child is put only in childrenByName, and its path is this folder's key,
                // this.path + this.name + "/".
                folder = new Folder();
                folder.name = name;
                folder.path = new StringBuilder(String.valueOf(this.path)).append(this.name)
                        .append("/").toString();
                this.childrenByName.put(name, folder);
            }
            folder.parent = this;

            folder.addTrackByPath(subpath, track);
        } else {
            // At the last folder, its name is set from albumArtist and its path from the composer
            // string: "/music/rock/" loses its last character and is cut at its last '/', giving
            // "/music/".
            String absoluteFolderPath = track.composer;
            folder.name = track.albumArtist;
            absoluteFolderPath = absoluteFolderPath.substring(0, absoluteFolderPath.length() - 1);
            index = absoluteFolderPath.lastIndexOf('/');
            folder.path = new StringBuilder(String.valueOf(absoluteFolderPath.substring(0, index)))
                    .append('/').toString();

            folder.tracks.add(track);
        }
    }

    /**
     * Method to recursively retrieve all tracks of this folder and its subfolders
     *
     * @return all tracks
     */
    public Vector getAllTracks() {
        Vector allTracks = new Vector();
        for (int i = 0; i < subfolders.size(); i++) {
            Folder subfolder = (Folder) subfolders.elementAt(i);
            allTracks.addAll(subfolder.getAllTracks());
        }
        // Tracks of the subfolders come first, in subfolder order, followed by this folder's own
        // tracks.
        allTracks.addAll(tracks);

        return allTracks;
    }
}
