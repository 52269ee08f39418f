package unnamed;

import java.util.Timer;

/**
 * Thread that sends a message to another user.
 */
public final class MessageSender extends Thread {

    /**
     * run dereferences form before its later null checks, so form must be set before the thread
     * starts.
     */
    public ComposeForm form;

    /** constructor ComposeForm.*/
    public MessageSender(final ComposeForm f) {
        /** Initialize fields from composeForm*/
        form = f;
    }
    
    public final void run()
    {
        /** declare local strings and initialize to null*/
        String to = null;
        String subject=null;
        String body=null;
        boolean delivered=false;
        User nu=null; 

        /**copy the member data*/
        to = form.toField.getString();
        subject = form.subjectField.getString();
        body = form.bodyField.getString();

        /**if field is empty, print msg*/
        if (Util.isEmpty(to))
        {
            MainController.showError(Localizer.localize
                    ("Please_input_a_valid_destinatary"));
            return;
        } 
        /**sending message to non-friend to check if entered user is registered
         * or not*/
        int buffer;
        try{
            // Any Throwable from the lookup counts as a failed connection.
            nu=FriendsDataStore.lookupUser(to);
        }
        catch(Throwable t){
            // If permission is granted, any failure but a cancellation (status 3) gets the
            // connection error.
            String errorMsg=null;
            /**check for permission to connect to the Internet*/
            buffer = MainController.midlet.checkPermission
                    ("javax.microedition.io.Connector.https");
            // MIDlet.checkPermission returns 1 only when the permission is allowed.
            if (buffer != 1) {
                errorMsg=Localizer.localize("Connection_is_not_allowed");
            }
            else if (FriendsDataStore.getStatus() != 3) {
                errorMsg=Localizer.localize("Connection_Error_Sending_Message");
            }
            MainController.showError(errorMsg);
            return;
        }
       
        //check to make sure that we have permission to connect to remote device
        buffer = MainController.midlet.checkPermission
                ("javax.microedition.io.Connector.https");
        /**if we are not allowed to connect, dont let them go to 
         * a thread to try to send message*/
        if (buffer != 1) {
            MainController.showError(Localizer.localize
                    ("Connection_is_not_allowed"));
            return;
        }
                
        if(nu!=null){
            /**if 'try send to non-friend realizes that this is
             * not a real user, we need to clear the fields and
             * let them know to re-enter*/
            if(nu.id==-1){
                if (this.form != null) {
                    this.form.clearFields();
                }
                MainController.showError(Localizer.localize
                        ("Invalid_Alias/Email._Please_re-enter"));
                return;
            }
            ProgressDialog pd=new ProgressDialog(Localizer.localize
                    ("Sending_Message..."),
                    12);
            // The dialog covers the blocking sendMessage call and is dismissed whether or not
            // delivery succeeded.
            pd.showWhenFree();
            /**send the message*/
            delivered=FriendsDataStore.sendMessage(to, subject, body);
            pd.dismiss();
            /** report the successful delivery after a short delay*/
            if(delivered){
            // The result shows about one second later, after goBack below has already run.
            new Timer().schedule(new MessageTimerTask(true, 
                Localizer.localize("Message_sent")), 1000L);
            }
            /** report the failed delivery after a short delay*/
            else{
                new Timer().schedule(new MessageTimerTask(false, 
                Localizer.localize("Delivery_of_message_failed")), 1000L);
            }
            /** return to the previous screen*/
            BackTrackStack.goBack();
        }
        else{
            // A null user is handled the same way as an id of -1.
            if (this.form != null) {
                this.form.clearFields();
            }

            MainController.showError(Localizer.localize
                    ("Invalid_Alias/Email._Please_re-enter"));
        }

    }
}
