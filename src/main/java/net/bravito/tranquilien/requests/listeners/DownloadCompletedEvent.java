/*
 * Bus event wrapping one parsed api answer, which subscribers read from the public field.
 */
package net.bravito.tranquilien.requests.listeners;

/**
 * Otto event carrying a parsed api answer
 */
public class DownloadCompletedEvent {

    public Object _downloadedObject;

    public DownloadCompletedEvent(Object downloadedObject) {
        _downloadedObject = downloadedObject;
    }
}
