/*
 * Collects Message objects from parser callbacks into the messages Vector. startDocument empties
 * it, and startElement on a Message element creates the current message and reads its id and read
 * flag from the attributes. characters gathers text, and endElement copies that text into the
 * sender, title or body, then adds the finished message. Callbacks must arrive in document order,
 * since the child elements write into the message opened last.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds a message list from parser events. startElement opens an element, characters carries its text,
 * and endElement closes the element.
 */
public final class MessageParser
  implements ResponseListener
{
  private static String messageTag = "Message";
  private static String messageIdTag = "MessageId";
  private static String fromTag = "From";
  private static String isReadTag = "IsRead";
  private static String titleTag = "Title";
  private static String sendDateTag = "SendDate";
  private static String bodyTag = "Body";

  public Vector messages = new Vector(5);
  private StringBuffer textBuffer = new StringBuffer();
  private Message currentMessage = null;

  public final void startDocument()
  {
    // Emptying here stops a reused parser from keeping the messages of an earlier document.
    this.messages.removeAllElements();
  }

  public final void startElement(String paramString, Hashtable paramHashtable)
  {
    // The buffer restarts at every start tag, so at an end tag it holds only the text since the
    // most recent start tag.
    this.textBuffer.setLength(0);
    if (messageTag.equals(paramString))
    {
      this.currentMessage = new Message();

      Enumeration localEnumeration = paramHashtable.keys();
      while (localEnumeration.hasMoreElements())
      {
        String str2 = (String)localEnumeration.nextElement();
        if (messageIdTag.equals(str2))
        {
          String str4 = (String)paramHashtable.get(str2);
          // Integer.parseInt throws NumberFormatException on a non-numeric MessageId.
          this.currentMessage.id = Integer.parseInt(str4);
        }
        else if (isReadTag.equals(str2))
        {
          String str1 = (String)paramHashtable.get(str2);
          // Only the exact text "true" counts as read; "True" or "1" give false.
          if (str1.equals("true"))
          {
            this.currentMessage.read = true;
          }
          else this.currentMessage.read = false;
        }
      }
    }
    else if (fromTag.equals(paramString))
    {
    }
    else if (titleTag.equals(paramString))
    {
    }
    else if (sendDateTag.equals(paramString))
    {
    }
    else
      bodyTag.equals(paramString);
  }

  public final void characters(String paramString)
  {
    this.textBuffer.append(paramString);
  }

  public final void endElement(String paramString)
  {
    if (messageTag.equals(paramString))
    {
      // The message is added at its end tag, after its child elements have filled in its fields.
      this.messages.addElement(this.currentMessage);
    }
    else if (fromTag.equals(paramString))
    {
      this.currentMessage.sender = this.textBuffer.toString();
    }
    else if (titleTag.equals(paramString))
    {
      this.currentMessage.title = this.textBuffer.toString();
    }
    else if (sendDateTag.equals(paramString))
    {
      String str1 = this.textBuffer.toString();
    }
    else if (bodyTag.equals(paramString))
    {
      this.currentMessage.body = this.textBuffer.toString();
    }
  }
}
