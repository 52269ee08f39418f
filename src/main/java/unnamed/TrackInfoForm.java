/*
 * Shows a track's name, album and artist as three labelled string items with spacers between them,
 * plus a Back command that returns through BackTrackStack. Each value passes through
 * Util.orDefault before it is displayed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class TrackInfoForm extends Form implements CommandListener, ScreenInfo {
    
    public StringItem trackItem = new StringItem(Localizer.localize("Track:"), "");
    public StringItem artistItem = new StringItem(Localizer.localize("Artist:"), "");
    public StringItem albumItem = new StringItem(Localizer.localize("Album:"), "");
    public Command backCommand = new Command(Localizer.localize("Back"), Command.BACK, 2);        
    
    public TrackInfoForm (String trackName, String albumName, String artistName) {
        
        super(Localizer.localize("Track_info"));
        
        // A Form built with only a title has no items, so deleteAll is skipped here.
        int size = this.size();
    
        if (size > 0) {           
            deleteAll();
        }

        // Set strings
        trackItem.setText(Util.orDefault(trackName));
        albumItem.setText(Util.orDefault(albumName));
        artistItem.setText(Util.orDefault(artistName));

        // add the items separated by spacers
        append (new Spacer(getWidth(), 4));
        append (trackItem);
        append (new Spacer(getWidth(), 3));        
        append (albumItem);          
        append (new Spacer(getWidth(), 3));
        append (artistItem);
        
        addCommand(backCommand);        
        setCommandListener (this);
        
    }
    
    public final void commandAction(Command cmd, Displayable display) {              
        // Back is the only command added, so any other command is ignored.
        if (cmd == backCommand) {
            BackTrackStack.goBack();
        }    
    }
    
    public final int getScreenType() {
      return 8;
    }
    
    public final void refresh() {    
        
    }
    
}
