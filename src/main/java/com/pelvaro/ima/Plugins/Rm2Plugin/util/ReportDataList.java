package com.pelvaro.ima.Plugins.Rm2Plugin.util;

import java.util.Vector;

/** The rows one report dialog shows. */
public class ReportDataList extends Vector {
}
