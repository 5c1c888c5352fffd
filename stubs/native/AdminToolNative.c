/*
 * Stand-in for the launcher's native part (library AdminToolNative): the console is started
 * without a native launcher here, so there is no splash screen to close.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_pelvaro_ima_AdminTool_AdminToolNative_CloseSplashScreen(JNIEnv *env, jobject self)
{
}
