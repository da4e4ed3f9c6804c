package com.mellaren.of.kings;

import android.os.Bundle;

import com.mellaren.of.pay.PayUnused;
import com.mellaren.of.publish.GlobalPublishImpl;

import org.dalvaria.IF.IF;
import org.dalvaria.util.GameContext;

/**
 * The launcher activity: the game activity with this app's publish channel and payment.
 */
public class EmpireActivity extends IF {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GameContext.setGamePublisher(new GlobalPublishImpl());
        m_payment = new PayUnused();
        super.onCreate(savedInstanceState);
    }
}
