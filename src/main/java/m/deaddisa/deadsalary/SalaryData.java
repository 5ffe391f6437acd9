/*
 * Maps each lower-cased player name to the millisecond time of their last salary payout, shared
 * statically with SalaryCommand.
 */
package m.deaddisa.deadsalary;

import java.util.HashMap;

public class SalaryData {

    public static HashMap<String, Long> data = new HashMap<>();

}
