/*
 * Sends one message id to FriendsDataStore.markMessagesRead in a one-element Vector. If the call
 * returns true, the message is marked read in the messages menu. Unlike the delete thread, this
 * one shows no progress dialog. After a successful call the https permission is checked again, and
 * any result other than 1 shows the not-allowed error instead of updating the menu.
 */
package unnamed;

import java.util.Vector;

/**
 * Marks one message as read through markMessagesRead, off the UI thread.
 */
public final class MarkAsReadThread extends Thread {
    
    public Message message;
    
    public MarkAsReadThread(Message message) {
        this.message = message;
    }
    
    public final void run() {
        
        boolean removeEntry;
        
        Vector messageToMarkAsRead = new Vector(1);
                
        Integer idMessage = new Integer(message.id); 
        
        messageToMarkAsRead.addElement(idMessage);
            
        try {   
            
            removeEntry = FriendsDataStore.markMessagesRead(messageToMarkAsRead);
            
        } catch (Throwable t) {
               
            // Same error choice as deleting: permission other than 1, or status 2. Any other case
            // passes null to showError.
            String errorMsg = null;
            
            int internetNeeded = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
      
            if (internetNeeded != 1) {
                
                errorMsg = Localizer.localize("Connection_is_not_allowed");
                
            } else if (FriendsDataStore.getStatus() == 2) {
                
                errorMsg = Localizer.localize("Connection_Error_Marking_as_Read_Message");
                
            }
            
            MainController.showError(errorMsg);
                
            return;
           
            
        }

        // The permission is checked again after the call has succeeded, so the menu update depends
        // on the permission as it stands at this point.
        int internetNeeded = MainController.midlet.checkPermission("javax.microedition.io.Connector.https");
         
        if (internetNeeded != 1) {
             
            MainController.showError(Localizer.localize("Connection_is_not_allowed"));
            return;
          
        }
        
        // A false result leaves the menu entry unchanged and shows no message.
        if (removeEntry)  { 
            
            MainController.messagesMenu.markRead(message.id); 
            
        }
                
    }
    
}
