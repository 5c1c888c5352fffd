package com.pelvaro.ima.Plugins.Rm2Plugin.c.i;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** The server table's focus listener; RmServerSelectorComponent takes no action on focus changes. */
class ServerTableFocusHandler implements FocusListener
{
   ServerTableFocusHandler(RmServerSelectorComponent component)
   {
   }

   public void focusGained(FocusEvent e) { }
   public void focusLost(FocusEvent e) { }
}
