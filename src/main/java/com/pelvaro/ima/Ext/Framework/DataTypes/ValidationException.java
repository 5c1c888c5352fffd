package com.pelvaro.ima.Ext.Framework.DataTypes;

/** Thrown by a view whose input is not valid (after it told the user when asked to). */
public class ValidationException extends RuntimeException {
}
