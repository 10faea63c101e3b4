/*
 * Records which disturbances were noted as a map from display label to flag, plus free text for
 * any others.
 */
package obtatia.com.otter.Models;

import java.util.HashMap;

public class DisturbanceTabModel {
    public HashMap<String, Boolean> distValues;
    public String otherDisturbances;

    /**
     * Leaves distValues null, so a reader must check it before any lookup.
     */
    public DisturbanceTabModel(){}

    public DisturbanceTabModel(boolean dams, boolean intensiveFishing, boolean dynamiteFishing,
                               boolean poaching, boolean pollution, boolean settlements,
                               boolean sandMining, String otherDisturbances) {

        this.otherDisturbances = otherDisturbances;

        // Only this constructor builds the map, always with the same seven labelled keys, e.g.
        // dams stored under "Dams" and sandMining under "Sand Mining".
        this.distValues = new HashMap<String, Boolean>();

        this.distValues.put("Dams", dams);
        this.distValues.put("Intensive Fishing", intensiveFishing);
        this.distValues.put("Dynamite Fishing", dynamiteFishing);
        this.distValues.put("Poaching", poaching);
        this.distValues.put("Pollution", pollution);
        this.distValues.put("Settlements", settlements);
        this.distValues.put("Sand Mining", sandMining);
    }

}
