/*
 * Draws each cost-centre list cell with the shared cost-centre icon and the value's toString text,
 * and makes the text italic when it equals the localised SDB users name. Because the comparison
 * uses that display name, lists must hold the decoded name rather than the stored key for the
 * italic style to appear.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class CostCentreCellRenderer extends DefaultListCellRenderer
{
  /**
   * Both statics are loaded once, when the class is initialised, so Messages must be usable by
   * then.
   */
  private static final ImageIcon costCentreIcon =
      Messages.getPlugin().getIcon("Resources/costCentre.gif", "");
  private static final String sdbUsersLabel =
      Messages.getString("BILLING_SDB_USERS_COST_CENTER_NAME");


      /**
     * The sole purpose of this overridden method is to change the
     * Cell Renderer component fonts and icon according to the input list item.
     *
     * @param list The list being rendered.
     * @param value The latest value that needs to be rendered.
     * @param index The position at which the value needs to be rendered.
     * @param isSelected A boolean value that indicates whether the list item is selected.
     * @param cellHasFocus A boolean value that indicates whether the list item has focus.
     * @return A reference to this object that needs to be rendered.
     */

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index, boolean isSelected,
                                                    boolean cellHasFocus)
      {
         // The base class sets the colours, border and the list's font, then returns this single
         // shared component, which is reused for every cell; that is why the icon and font are set
         // again on each call.
         super.getListCellRendererComponent(
          list, value, index, isSelected, cellHasFocus);

         setIcon(costCentreIcon);
         Font font = getFont();
         // An exact, case-sensitive match on toString; a null value would throw
         // NullPointerException here.
         if (value.toString().equals(sdbUsersLabel))
            setFont(font.deriveFont(Font.ITALIC));
         else
         {
            if (font.isItalic())
               // Make sure that no fonts that changed to italics remain that way.
               setFont(font.deriveFont(Font.PLAIN));
         }
         setText(value.toString());

         return this;
      }
}
