package com.tencent.qqlivetv.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A play scene traced by a state machine built from its JSON config, as the tracer builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class StateMachineTest {

    private final List<String> log = new ArrayList<>();
    /** When set, an action of the first state: it logs which of its callbacks the machine runs. */
    private boolean firstStateLogsItsActions;

    private StateMachine machine(String transitions, String... states) {
        StringBuilder json = new StringBuilder("{\"states\":[");
        for (String state : states) {
            json.append("{\"id\":\"").append(state).append("\",\"entry_actions\":[],\"exist_actions\":[]},");
        }
        json.setLength(json.length() - 1);
        json.append("],\"transitions\":[").append(transitions).append("]}");
        StateMachineConfig config = new Gson().fromJson(json.toString(), StateMachineConfig.class);
        if (firstStateLogsItsActions) {
            config.getStates().get(0).existActions.add(new StateAction() {
                @Override
                public void onStateEntry(StateMachineContext context, State2 targetState, StateEvent event) {
                    log.add("entry action");
                }

                @Override
                public void onTransition(StateMachineContext context, StateEvent event) {
                }

                @Override
                public void onStateExit(StateMachineContext context) {
                    log.add("exit action");
                }
            });
        }
        return new StateMachine(config, states[0], null, new StateMachineListener() {
            @Override
            public void onStateEntered(State2 state) {
                log.add("+" + state.stateId);
            }

            @Override
            public void onStateExited(State2 state) {
                log.add("-" + state.stateId);
            }

            @Override
            public void onTransitionPerformed(StateTransition transition) {
            }
        });
    }

    private static String tx(String from, String to, String event, int type) {
        return "{\"source_state_id\":\"" + from + "\",\"target_state_id\":\"" + to + "\",\"event_id\":\""
                + event + "\",\"transition_type\":" + type + ",\"actions\":[]}";
    }

    @Test
    public void eventsMoveTheSceneFromStateToState() {
        StateMachine m = machine(tx("begin", "playing", "play", 0) + "," + tx("playing", "paused", "pause", 0)
                + "," + tx("paused", "playing", "play", 0), "begin", "playing", "paused");
        m.handleEvent(new StateEvent("pause"));
        assertTrue(m.isActive("begin"));
        m.handleEvent(new StateEvent("play"));
        m.handleEvent(new StateEvent("pause"));
        m.handleEvent(new StateEvent("play"));
        assertTrue(m.isActive("playing"));
        assertEquals("[+begin, -begin, +playing, -playing, +paused, -paused, +playing]", log.toString());
    }

    @Test
    public void stateWithTwoExitsIsLeftOnlyAfterBoth() {
        StateMachine m = machine(tx("loading", "video", "video_ok", 2) + "," + tx("loading", "ad", "ad_ok", 2),
                "loading", "video", "ad");
        m.handleEvent(new StateEvent("video_ok"));
        assertTrue(m.isActive("loading"));
        assertTrue(m.isActive("video"));
        m.handleEvent(new StateEvent("ad_ok"));
        assertFalse(m.isActive("loading"));
        assertTrue(m.isActive("ad"));
    }

    @Test
    public void leavingAStateRunsItsExitActions() {
        firstStateLogsItsActions = true;
        StateMachine m = machine(tx("begin", "playing", "play", 0), "begin", "playing");
        m.handleEvent(new StateEvent("play"));
        assertEquals("[+begin, -begin, exit action, +playing]", log.toString());
    }
}
