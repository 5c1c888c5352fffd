package com.pelvaro.ima.Ext.Framework.DataTypes;

import javax.swing.Action;

/** An action the console shows in a menu (a node's popup or a screen's own popup). */
public interface ImaAction extends Action {
}
