/*
 * Shows the given text as a confirmation or as an error when a Timer runs the task, with success
 * choosing which of the two, so a message can appear after a delay or away from the caller's
 * thread.
 */
package unnamed;

import java.util.TimerTask;

public final class MessageTimerTask extends TimerTask {
    
    private boolean success;
    private String text;
    
     public MessageTimerTask (boolean success, String text) {
                                
        this.success = success;
        this.text= text;           
            
    }
    
    public final void run() {
        
            if (success) {
                
                MainController.showConfirmation(text);
                
            } else {
                
                MainController.showError(text);
                
            }
                                            
    } 
    
}
