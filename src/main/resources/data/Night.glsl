// Night vision: the frame's brightness in a dark green, with scan lines rolling down.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec4 col = texture2D(texture, vertTexCoord.st) * vertColor;
  float lum = dot(col.rgb, vec3(0.299, 0.587, 0.114));
  float scan = 0.85 + 0.15 * sin(vertTexCoord.t * 300.0 + time * 8.0);
  gl_FragColor = vec4(0.1 * lum, 0.7 * lum * scan, 0.1 * lum, col.a);
}
