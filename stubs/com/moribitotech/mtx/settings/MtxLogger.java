/*
 * Stand-in for the MTX framework's MtxLogger: the switch for the framework's logs.
 */
package com.moribitotech.mtx.settings;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class MtxLogger {

    public static void setLogs(boolean logs) {
        Gdx.app.setLogLevel(logs ? Application.LOG_INFO : Application.LOG_ERROR);
    }
}
