/*
 * Stand-in for the native help viewer (library cmc-help): there is no help system here, so
 * opening a topic prints its number on stdout and succeeds.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL
Java_com_pelvaro_ima_Ext_Framework_Tools_IMAHelpMgr_openHelpByNumber(JNIEnv *env, jclass cls, jint topic, jobject window)
{
    printf("Help topic %d\n", (int) topic);
    fflush(stdout);
    return JNI_TRUE;
}
