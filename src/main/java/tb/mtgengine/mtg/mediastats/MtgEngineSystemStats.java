package tb.mtgengine.mtg.mediastats;

/**
 * Device load: CPU usage in percent, memory in bytes.
 */
public class MtgEngineSystemStats
{
    public int totalCpuUsage;
    public int idleCpuUsage;
    public long totalPhys;
    public long workingSetSize;
    public int memoryLoad;
}
