package com.pelvaro.ima.Plugins.Rm2Plugin.c.i;

/** A row of the server table: a server name, which is its column 0. */
class c
{
   private final String name;

   c(String name)
   {
      this.name = name;
   }

   public String toString()
   {
      return name;
   }
}
