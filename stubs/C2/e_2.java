// Stand-in for the ad-consent SDK's form error (name kept as given).
package C2;

public class e_2 {
}
