/*
 * Keeps a week's schedule in days, one long per day whose low 48 bits are the half hours, and
 * draws it as a grid: row 0 holds the hour labels and rows 1 to 7 hold the days. A mouse press
 * maps the point to a day and a slot and flips that bit. getSchedule and setSchedule read and
 * write the same array. While the panel is locked, onStateChanged disables the grid, which ignores
 * presses and paints set cells grey.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Widgets.labels.LabelText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for Scheduling: the week as seven rows (Sunday first) of 48 half-hour cells; bit i of a
 * day's value is the half hour from i x 30 minutes after midnight. A click turns a cell on or off.
 */
public class SchedulingPanel extends RuleBasePanel
{
  /**
   * Pixel sizes: LABEL is the width of the day-name column, CELL the width of one half hour, and
   * ROW the height of one row, so the cells end at x = 40 + 48 x 8 = 424.
   */
  static final int LABEL = 40, CELL = 8, ROW = 16;
  /** The schedule shown, one value per day. */
  long[] days = new long[7];
  JComponent grid;

  public long getSchedule(int day) {
    return days[day];
  }

  public void setSchedule(int day, long value) {
    days[day] = value;
    grid.repaint();
  }

  public void buildControls(JPanel panel) {
    // The array is indexed from 1 for Sunday to 7 for Saturday, so day d uses names[d + 1].
    final String[] names = new DateFormatSymbols().getShortWeekdays();
    grid = new JComponent() {
      protected void paintComponent(Graphics g) {
        g.setColor(getForeground());
        // Draws labels for hours 0, 6, 12 and 18; hour h starts at slot 2h, so 12 is drawn at x =
        // 40 + 24 x 8 = 232.
        for (int hour = 0; hour < 24; hour += 6)
          g.drawString(String.valueOf(hour), LABEL + hour * 2 * CELL, ROW - 4);
        for (int day = 0; day < 7; day++) {
          int y = (day + 1) * ROW;
          g.setColor(getForeground());
          g.drawString(names[day + 1], 0, y + ROW - 4);
          for (int slot = 0; slot < 48; slot++) {
            // 1L keeps the shift in long; an int 1 would wrap for slots 32 to 47.
            g.setColor((days[day] & 1L << slot) != 0 ? (isEnabled() ? Color.BLUE : Color.GRAY) : Color.WHITE);
            g.fillRect(LABEL + slot * CELL, y, CELL, ROW);
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(LABEL + slot * CELL, y, CELL, ROW);
          }
        }
      }
    };
    // Eight rows, the header plus seven days, and one extra pixel so the last outline fits.
    grid.setPreferredSize(new Dimension(LABEL + 48 * CELL + 1, 8 * ROW + 1));
    grid.setMaximumSize(grid.getPreferredSize());
    grid.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Example: a press at (100, 40) gives day 40 / 16 - 1 = 1, Monday, and slot (100 - 40) / 8
        // = 7, the half hour from 3:30.
        int day = e.getY() / ROW - 1, slot = (e.getX() - LABEL) / CELL;
        // The x >= LABEL test is needed because integer division truncates toward zero: at x = 35,
        // (35 - 40) / 8 gives 0 and would flip slot 0.
        if (grid.isEnabled() && day >= 0 && day < 7 && e.getX() >= LABEL && slot < 48) {
          days[day] ^= 1L << slot;
          grid.repaint();
        }
      }
    });
    JLabel label = new JLabel(LabelText.format(translate("SCHEDULINGLABEL"), true));
    label.setAlignmentX(0.5f);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(Box.createVerticalGlue());
    panel.add(label);
    panel.add(Box.createVerticalStrut(5));
    panel.add(grid);
    panel.add(Box.createVerticalGlue());
  }

  public void initControls() {
  }

  public void onStateChanged() {
    // The grid is repainted here too because the colour of a set cell depends on isEnabled.
    grid.setEnabled(!locked);
    grid.repaint();
  }

  public String getDescription() {
    return translate("SCHEDULINGDESC");
  }
}
