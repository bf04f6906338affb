// Stand-in for the Dropbox Core SDK v1's ProgressListener (com.dropbox.client2), for running under
// Robolectric; not the real library. The app passes none, so it has no members.
package com.dropbox.client2;

public abstract class ProgressListener {
}
