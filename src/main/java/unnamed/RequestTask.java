/*
 * Sends the stored email and the current time as JSON, RSA-encrypted with the lock screen's public
 * key, to the backend on a background thread. Back on the main thread it records that time locally
 * unless the server answered with status "200". A failed request returns null, which also leads to
 * a local record; a body that isn't JSON or lacks a status records nothing.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask extends AsyncTask<Void, Void, String> {
   final LockScreen owner;
   final Context context;
   private long startTime;

   RequestTask(LockScreen lock, Context context) {
      this.owner = lock;
      this.context = context;
   }

   protected String postRequest(Void... params) {
      try {
         HttpRequest request = HttpRequest.post(LockScreen.backendUrl + "/");
         String email = owner.prefs.getString(LockScreen.emailKey, "");
         // startTime is written on the background thread and read in handleResult; if setup fails
         // before this line it stays 0, and 0 is what gets recorded.
         startTime = System.currentTimeMillis();
         // JSONObject.quote escapes the email and wraps it in quotes; the time is sent as a JSON
         // string.
         String payload = "{\"email\":" + JSONObject.quote(email) + ",\"time\":\"" + startTime + "\"}";
         String encrypted = RsaEncryptor.encrypt(payload, LockScreen.publicKeyBytes);
         HttpRequest response = request.send(encrypted);
         return response.body();
      } catch (Exception unused) {
         return null;
      }
   }

   @Override
   protected void onPostExecute(String body) {
      handleResult(body);
   }

   // Records the unlock time locally when the server did not confirm it
   protected void handleResult(String body) {
      super.onPostExecute(body);
      if (body != null) {
         try {
            JSONObject json = new JSONObject(body);
            String status = json.getString("status");
            if (!status.equals("200")) {
               owner.recordUnlockTime(context, startTime);
            }
         } catch (JSONException unused) {
         }
      } else {
         owner.recordUnlockTime(context, startTime);
      }
   }

   @Override
   protected String doInBackground(Void[] params) {
      return postRequest(params);
   }
}
