/* Stand-in for the game's native library: it logs each callback that the game would receive
 * through android.util.Log.i with the tag "SDL", as "PlayServicesCallback <command> <p1> <p2>". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_dalnozo_PirateBomb_MainActivity_PlayServicesCallback(
        JNIEnv *env, jclass cls, jint command, jint p1, jint p2)
{
    char message[80];
    snprintf(message, sizeof message, "PlayServicesCallback %d %d %d", (int) command, (int) p1, (int) p2);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "SDL"), (*env)->NewStringUTF(env, message));
}
