package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;

/**
 * One server row holding object, counter and instance names. The index is passed to the superclass
 * unchanged.
 */
public class ServerEntry extends n
{
    String objectName;
    String counterName;
    String instanceName;

    public ServerEntry(int index, String objectName, String counterName, String instanceName) 
    {
        super(index);
        this.objectName = objectName;
        this.counterName = counterName;
        this.instanceName = instanceName;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public String getCounterName()
    {
        return counterName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }
}
