/*
 * Deletes one message on a background thread. It shows a progress dialog and sends the message id
 * to FriendsDataStore.deleteMessages inside a one-element Vector. On success it confirms the
 * delete and removes the message from the messages menu. On an exception it dismisses the dialog
 * and shows an error chosen from the https permission and the store's status.
 */
package unnamed;

import java.util.Vector;

public final class DeleteMessageThread extends Thread {
    
    public Message message;
    
    public DeleteMessageThread(Message message) {
        this.message = message;
        
    }
    
    public final void run() {
        
        boolean deleted;
        int internetNeeded = 0; 
           
        ProgressDialog progress = new ProgressDialog(Localizer.localize("Deleting_Message"), 11);
     
        progress.showWhenFree();
            
        // deleteMessages takes a Vector of Integer ids, so the single id is boxed and wrapped in a
        // one-element Vector.
        Vector messageToDelete = new Vector(1);
                
        Integer idMessage = new Integer(message.id); 
        
        messageToDelete.addElement(idMessage);
            
        try {   
            
            deleted = FriendsDataStore.deleteMessages(messageToDelete);
            
        } catch (Throwable t) {
               
            progress.dismiss();
            
            String errorMsg = null;
            
            // Permission result 1 is treated as granted. With permission granted, any failure but a
            // cancellation (getStatus() 3) gets the connection error.
            internetNeeded = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
            
            if (internetNeeded != 1) {
                
                errorMsg = Localizer.localize("Connection_is_not_allowed");
                
            } else if (FriendsDataStore.getStatus() != 3) {
                
                errorMsg = Localizer.localize("Connection_Error_Deleting_Message");
                
            }
            
            MainController.showError(errorMsg);
                
            // Returning here keeps the success path below, which reads deleted, from running after
            // a failure.
            return;
           
            
        }

            
        // The dialog is dismissed here on the normal path; the catch block dismisses it itself
        // before returning.
        progress.dismiss();
            
        if (deleted) {

            MainController.showConfirmation(Localizer.localize("Message_deleted_correctly"));
                
            // The message is dropped from the messages menu only after a successful delete.
            MainController.messagesMenu.removeMessage(message.id);
                
        } else {

            MainController.showError(Localizer.localize("Message_don't_deleted_correctly"));

        }        
        
    }
    
}
