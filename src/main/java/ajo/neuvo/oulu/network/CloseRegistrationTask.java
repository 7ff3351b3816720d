/*
 * Closes the socket that a RegistrationTask opened, on an AsyncTask background thread;
 * ServerConnector.register starts it through closePreviousConnection before it replaces the task.
 */
package ajo.neuvo.oulu.network;

import ajo.neuvo.oulu.Logger;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Arrays;

class CloseRegistrationTask extends AsyncTask<Void, Void, Void> {

    final RegistrationTask registration;

    CloseRegistrationTask(RegistrationTask registration) {
        this.registration = registration;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.logDebug("AJN", "Stopping registration task, closing socket");
        try {
            // The socket stays null when connect failed before creating it, and then there is
            // nothing to close.
            if (registration.socket != null) {
                registration.socket.close();
            }
        } catch (IOException e) {
            Logger.logError("AJN", "Error while closing old server connection:"+ Arrays.toString(registration.ids), e);
        }
        return null;
    }
}
