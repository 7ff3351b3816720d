/*
 * Closes a PositionReader's socket on an AsyncTask background thread, keeping the close off the
 * calling thread. An IOException from the close is logged rather than thrown.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;

import android.os.AsyncTask;

import java.io.IOException;

class ClosePositionTask extends AsyncTask<Void, Void, Void> {

    final PositionReader reader;

    ClosePositionTask(PositionReader reader) {
        this.reader = reader;
    }

    protected Void closeSocket(Void... params) {
        try {
            reader.socket.close();
        } catch (IOException e) {
            Logger.logError("AJN", "Error closing position update socket", e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return closeSocket(params);
    }
}
