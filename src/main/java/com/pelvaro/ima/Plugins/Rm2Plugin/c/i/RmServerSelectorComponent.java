/*
 * Shows the server names held by the shared ServerDataStore in a scrollable, single-column table
 * without a header, and lets callers read, add, remove and select those names. The constructor
 * registers the panel as a listener on the store and fills the table. After that, dataUpdated with
 * code 2 or refresh reloads the rows from the store and keeps the current selection by name. Row
 * edits go through the wrapper model's inner ObjectTableModel, while selected names are read from
 * the wrapper model using the table's selected row indexes. detach, or finalization, removes the
 * listener again.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.c.i;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Widgets.table.ObjectTable;
import com.pelvaro.ima.Ext.Widgets.table.ObjectTableModel;
import com.pelvaro.ima.Ext.Widgets.table.WrapperTableModel;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.ArrayEnumeration;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.DataListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.data.ServerDataStore;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RmServerSelectorComponent extends JPanel implements DataListener
{
   /**
    * Store obtained with a null node in the constructor; it supplies the names for every reload
    * and receives this panel as a listener.
    */
   protected ServerDataStore model;
   /**
    * The row class is loaded by name on first use and cached in the static componentClass; if that
    * class is missing, construction fails with NoClassDefFoundError.
    */
   protected ObjectTable serverTable =
      new ObjectTable(componentClass == null ?
                RmServerSelectorComponent.componentClass = RmServerSelectorComponent.loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.c.i.c") :
                RmServerSelectorComponent.componentClass);

   public RmServerSelectorComponent()
   {
      this.serverTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      serverTable.addMouseListener(
         new ServerTableMouseHandler(this));

      // Look up the local data store
      this.model = ServerDataStore.getInstance((DataNode) null);
      // The store keeps this panel registered until detach or finalize removes it.
      this.model.addListener(this);
      
      // Populate the table
      this.populate(this.model.getServers().elements(), false);

      // Arrange the components ...
      this.setLayout(new BorderLayout());

      // Finally, add the table
      this.serverTable.setTableHeader(null);
      JScrollPane pane = new JScrollPane(this.serverTable);
      
      // Make sure that the table is in a viewport with an opaque background
      pane.getViewport().setOpaque(true);
      // Gives the viewport area below the last row the table's own background.
      pane.getViewport().setBackground(this.serverTable.getBackground());

      this.add(pane, BorderLayout.CENTER);
      serverTable.addFocusListener(new ServerTableFocusHandler(this));

   }

   public ObjectTable attachFocusListener(FocusListener f) {
      serverTable.addFocusListener(f);
      return serverTable;
   }

   public ObjectTable attachMouseListener(MouseListener m) {
      serverTable.addMouseListener(m);
   return serverTable;
   }

   public void requestFocus() {
      serverTable.requestFocus();
   }

   public void detach()
   {
      this.model.removeListener(this); // De-register from the data store 
   }

   public void addServer(String name)
   {
      ((ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel()).addRow(new c(name));
   }

   public void removeServer(String name)
   {
      ObjectTableModel rows = (ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel();
      for(int i = 0; i < rows.getRowCount(); i++)
      {
         // Only the first row with a matching name is removed, so duplicates stay. A null name throws
         // NullPointerException.
         if(!name.equals((String)rows.getValueAt(i, 0))) continue;
         rows.removeRow(rows.getRowObject(i));
         break;
      }

   }

   public void handleMouse(MouseEvent e)
   {
   }

   public String[] getServers()
   {
      ObjectTableModel rows = (ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel();
      // The array is sized from the row count at the moment of the call.
      String names[] = new String[rows.getRowCount()];
      for(int i = 0; i < rows.getRowCount(); i++)
         names[i] = (String)rows.getValueAt(i, 0);

      return names;
   }

   public void clearServers()
   {
      ((ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel()).clear();
   }

   public void setServers(Enumeration enumeration)
   {
       // With append true, the table is not cleared and the current selection is neither saved nor
       // restored.
       this.populate(enumeration, true);
   }

   public void selectServers(String names[])
   {
      ObjectTableModel rows = (ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel();
      // Each name selects its first matching row only; rows not named end up unselected.
      this.serverTable.clearSelection();
      // For example, names {"b","x"} over rows a, b, c select only row 1, because "x" matches
      // nothing.
      for(int i = 0; i < names.length; i++)
         for(int j = 0; j < rows.getRowCount(); j++)
            if(((String)rows.getValueAt(j, 0)).equals(names[i]))
            {
               // This adds to the current selection; under a single-selection mode each later
               // match replaces the earlier one.
               this.serverTable.addRowSelectionInterval(j, j);
               break;
            }

   }

   public int[] getSelectedRows()
   {
      return this.serverTable.getSelectedRows();
   }

   public void setSelectionMode(int i)
   {
      this.serverTable.setSelectionMode(i);
   }

   public String getSelectedServer()
   {
      String names[] = getSelectedServers();
      // Returns the empty string when nothing is selected, otherwise the lowest selected row,
      // since getSelectedRows is in ascending order.
      if(names.length == 0)
         return "";
      else
         return names[0];
   }

   public String[] getSelectedServers()
   {
      int rows[] = this.serverTable.getSelectedRows();
      String names[] = new String[rows.length];
      for(int i = 0; i < rows.length; i++)
         names[i] = (String)((WrapperTableModel)this.serverTable.getModel()).getValueAt(rows[i], 0);

      return names;
   }

   public Enumeration getSelectedEnumeration()
   {
      String names[] = getSelectedServers();
      return new ArrayEnumeration(names);
   }

   public void dataUpdated(int i)
   {
      // Only update code 2 causes a reload; every other code is ignored.
      if(i == 2)
         populate(this.model.getServers().elements(), false);
   }

   public void refresh()
   {
      populate(this.model.getServers().elements(), false);
   }

   public void finalize()
      throws Exception
   {
      // Removes the listener when the garbage collector finalizes the panel, in case detach was
      // never called.
      this.model.removeListener(this);
   }

   public String toString()
   {
      return "RmServerSelectorComponent";
   }

   /**
    * Adds the servers from the specified enumeration to the table.
    * Unless appending, the table is cleared first and the previous
    * selection is restored afterwards.
    */
   protected void populate(Enumeration servers, boolean append)
   {
      String selected[] = null;
      // The selection is saved before clear() empties the rows. For example, if "alpha" and "beta"
      // are selected and the store now holds "beta" and "gamma", only "beta" is selected again.
      if(!append)
         selected = getSelectedServers();
      ObjectTableModel rows = (ObjectTableModel)((WrapperTableModel)this.serverTable.getModel()).getInnerModel();
      if(!append)
         rows.clear();
      Vector vector = new Vector();
      // Every element must be a String or the cast throws ClassCastException; all rows are then
      // added in one batch.
      for(; servers.hasMoreElements(); vector.addElement(new c((String)servers.nextElement())));
      rows.addRows(vector);
      if(!append)
         selectServers(selected);
      this.serverTable.repaint();
   }

   public void giveFocus()
   {
      this.serverTable.requestFocus();
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         // Turns the checked exception into an Error, so the field initializer that calls this
         // needs no try block.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static Class componentClass;
}
