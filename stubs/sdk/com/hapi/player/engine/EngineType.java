// Stand-in for the HapiPlayer engine choice (the real library decodes with IJK, which cannot run here).
package com.hapi.player.engine;

public enum EngineType {
    IJK_PLAYER
}
