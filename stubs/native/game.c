/* Stand-in for the game's native library: setData keeps each value by its id, so that a run can
 * read it back through com.jaltalor.game.NativeValues; fakeDex and fakeApp do nothing. */
#include <jni.h>
#include <limits.h>

#define SIZE 1024
static jint values[SIZE];
static jboolean set[SIZE];

JNIEXPORT void JNICALL Java_com_jaltalor_game_App_setData(JNIEnv *env, jobject self, jint id, jint value) {
    if (id >= 0 && id < SIZE) {
        values[id] = value;
        set[id] = JNI_TRUE;
    }
}

JNIEXPORT void JNICALL Java_com_jaltalor_game_App_fakeDex(JNIEnv *env, jobject self, jobject context) {
}

JNIEXPORT void JNICALL Java_com_jaltalor_game_App_fakeApp(JNIEnv *env, jobject self, jobject context) {
}

JNIEXPORT jint JNICALL Java_com_jaltalor_game_NativeValues_get(JNIEnv *env, jclass cls, jint id) {
    return id >= 0 && id < SIZE && set[id] ? values[id] : INT_MIN;
}

JNIEXPORT void JNICALL Java_com_jaltalor_game_NativeValues_clear(JNIEnv *env, jclass cls) {
    for (int i = 0; i < SIZE; i++) {
        set[i] = JNI_FALSE;
    }
}
