/*
 * Forwards all five kinds of mouse event of the server table to
 * RmServerSelectorComponent.handleMouse, which has to tell them apart by the event itself.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.c.i;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Passes the server table's mouse events on to RmServerSelectorComponent.handleMouse. */
class ServerTableMouseHandler implements MouseListener
{
   private final RmServerSelectorComponent component;

   /**
    * Keeps the component for the handler's whole life; it is never replaced.
    */
   ServerTableMouseHandler(RmServerSelectorComponent component)
   {
      this.component = component;
   }

   public void mouseClicked(MouseEvent e) { component.handleMouse(e); }
   public void mousePressed(MouseEvent e) { component.handleMouse(e); }
   public void mouseReleased(MouseEvent e) { component.handleMouse(e); }
   public void mouseEntered(MouseEvent e) { component.handleMouse(e); }
   public void mouseExited(MouseEvent e) { component.handleMouse(e); }
}
