// Alert: the frame pulses red.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec4 col = texture2D(texture, vertTexCoord.st) * vertColor;
  float pulse = 0.6 + 0.4 * sin(time * 6.0);
  gl_FragColor = vec4(col.r, col.g * (1.0 - pulse), col.b * (1.0 - pulse), col.a);
}
